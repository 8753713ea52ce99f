/*
 * Stand-in for android-json-rpc (org.alexd.jsonrpc.JSONRPCException), which no registry serves:
 * a failed call (transport error, bad reply or an error object from the server).
 */
package org.alexd.jsonrpc;

public class JSONRPCException extends Exception {

    public JSONRPCException(String message) {
        super(message);
    }

    public JSONRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
