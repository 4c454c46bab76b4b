package com.bramevo.android.framework.provider;

/**
 * Texts the framework shows for failed requests, in the app's language. ProviderHolder returns
 * EMPTY when the app has set none.
 */
public interface IStringResourceProvider {

    EmptyImpl EMPTY = new EmptyImpl();

    String getNetworkTimeoutMessage();

    String getNetErrorMessage(int errno);

    /**
     * No texts: both messages are empty.
     */
    public class EmptyImpl implements IStringResourceProvider {

        @Override
        public String getNetworkTimeoutMessage() {
            return "";
        }

        @Override
        public String getNetErrorMessage(int errno) {
            return "";
        }
    }
}
