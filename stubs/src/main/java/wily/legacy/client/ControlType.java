// Stand-in for Legacy4J's control type: here always keyboard and mouse.
package wily.legacy.client;

public enum ControlType {
    KBM;

    public static ControlType getActiveType() {
        return KBM;
    }

    public boolean isKbm() {
        return this == KBM;
    }
}
