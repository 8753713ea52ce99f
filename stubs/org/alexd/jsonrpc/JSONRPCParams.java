/*
 * Stand-in for android-json-rpc (org.alexd.jsonrpc.JSONRPCParams), which no registry serves: the
 * protocol version of a client.
 */
package org.alexd.jsonrpc;

public class JSONRPCParams {

    public enum Versions {
        /**
         * Only VERSION_2 exists in this stub, while android-json-rpc also offers VERSION_1.
         */
        VERSION_2
    }
}
