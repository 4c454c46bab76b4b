package com.zenrinex.xiaogege.framework.utils;

/**
 * Encrypts ids put in shared links, with the app's AesCrypto.
 */
public class EncryptTool extends AesCrypto {
}
