package com.bramevo.android.framework.provider;

/**
 * The signed-in user, as the framework's requests need it. ProviderHolder returns EMPTY when the
 * app has set none.
 */
public interface IUserInfoProvider {

    EmptyImpl EMPTY = new EmptyImpl();

    String getUserId();

    String getUserToken();

    void onUserInfoUpdated();

    void onLogin(String message);

    void onLogout();

    /**
     * No user: empty id and token, and the events do nothing.
     */
    public class EmptyImpl implements IUserInfoProvider {

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public String getUserToken() {
            return "";
        }

        @Override
        public void onUserInfoUpdated() {

        }

        @Override
        public void onLogin(String message) {

        }

        @Override
        public void onLogout() {

        }
    }
}
