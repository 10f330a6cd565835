// Stand-in for Fabric's LanguageAdapterException.
package net.fabricmc.loader.api;

public class LanguageAdapterException extends Exception {
    /**
     * Only the message constructor exists here, while Fabric's class also has constructors that
     * take a cause.
     */
    public LanguageAdapterException(String message) {
        super(message);
    }
}
