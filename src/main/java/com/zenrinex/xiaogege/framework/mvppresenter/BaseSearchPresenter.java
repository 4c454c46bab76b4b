/*
 * Declares an abstract presenter base with no members; subclasses supply all behaviour.
 */
package com.zenrinex.xiaogege.framework.mvppresenter;

public abstract class BaseSearchPresenter {
}
