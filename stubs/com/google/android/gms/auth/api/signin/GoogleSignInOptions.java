// Stand-in for Google sign-in's GoogleSignInOptions: the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder().requestScope("games_lite").build();

    private final Set<String> scopes;

    private GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        Scope[] array = new Scope[scopes.size()];
        int i = 0;
        for (String scope : scopes) {
            array[i++] = new Scope(scope);
        }
        return array;
    }

    public static final class Builder {
        private final Set<String> scopes = new LinkedHashSet<>();

        /**
         * Private here, unlike the library, whose builder can also be made empty through a public
         * constructor.
         */
        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
        }

        public Builder requestId() {
            return requestScope("openid");
        }

        public Builder requestEmail() {
            return requestScope("email");
        }

        private Builder requestScope(String scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes));
        }
    }
}
