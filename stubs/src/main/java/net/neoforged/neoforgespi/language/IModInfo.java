// Stand-in for NeoForge's IModInfo: a loaded mod's id and version.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();

    // Stands in for Maven's ArtifactVersion: toString is the version text.
    record ArtifactVersion(String version) {
        @Override
        public String toString() {
            return version;
        }
    }
}
