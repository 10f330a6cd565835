// Stand-in for the game's LevelStorageSource: each world is a folder under <gameDir>/saves whose
// level data is the readable text file `level.snbt`; lists, creates, loads, saves and backs up worlds.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.Lifecycle;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;

public class LevelStorageSource {
    public static final String LEVEL_DATA_FILE = "level.snbt";
    public static final String LOCK_FILE = "session.lock";

    private final Path baseDir;
    private final Path backupDir;

    public LevelStorageSource(Path baseDir, Path backupDir) {
        this.baseDir = baseDir;
        this.backupDir = backupDir;
    }

    /** Worlds in <gameDir>/saves, backups in <gameDir>/backups. */
    public static LevelStorageSource createDefault(Path gameDir) {
        return new LevelStorageSource(gameDir.resolve("saves"), gameDir.resolve("backups"));
    }

    public boolean levelExists(String levelId) {
        return Files.isRegularFile(baseDir.resolve(levelId).resolve(LEVEL_DATA_FILE));
    }

    /** Summaries of all worlds, most recently played first; unreadable worlds are skipped. */
    public List<LevelSummary> loadLevelSummaries() {
        // This stub lists worlds synchronously on the calling thread, while the game's
        // loadLevelSummaries takes level candidates and returns a CompletableFuture.
        List<LevelSummary> summaries = new ArrayList<>();
        if (!Files.isDirectory(baseDir)) return summaries;
        try (Stream<Path> dirs = Files.list(baseDir)) {
            for (Path dir : dirs.sorted().toList()) {
                String levelId = dir.getFileName().toString();
                if (!levelExists(levelId)) continue;
                try {
                    Dynamic<CompoundTag> data = new Dynamic<>(readDataTag(dir));
                    LevelSettings settings = LevelSettings.parse(data, WorldDataConfiguration.DEFAULT);
                    summaries.add(new LevelSummary(settings, LevelVersion.parse(data), levelId,
                            data.get("LastPlayed").asLong(0), isLocked(dir)));
                } catch (IOException | RuntimeException e) {
                    System.err.println("[LevelStorageSource] Skipping unreadable world " + levelId + ": " + e);
                }
            }
        } catch (IOException e) {
            System.err.println("[LevelStorageSource] Cannot list " + baseDir + ": " + e);
        }
        summaries.sort(null);
        return summaries;
    }

    /** A new world folder (id made unique from the name) holding freshly saved level data. */
    public String createWorld(LevelSettings settings, WorldOptions options) throws IOException {
        String base = settings.levelName().replaceAll("[^A-Za-z0-9 _.-]", "_").trim();
        if (base.isEmpty()) base = "World";
        String levelId = base;
        for (int i = 1; Files.exists(baseDir.resolve(levelId)); i++) levelId = base + " (" + i + ")";
        try (LevelStorageAccess access = createAccess(levelId)) {
            access.saveDataTag(RegistryAccess.EMPTY, new PrimaryLevelData(settings, options, PrimaryLevelData.SpecialWorldProperty.NONE, Lifecycle.stable()));
        }
        return levelId;
    }

    /** Opens a world folder (creating it), holding its session lock until closed. */
    public LevelStorageAccess createAccess(String levelId) throws IOException {
        return new LevelStorageAccess(levelId);
    }

    /** Whether a game (this one or another) holds the world's session lock. */
    private static boolean isLocked(Path dir) throws IOException {
        if (!Files.exists(dir.resolve(LOCK_FILE))) return false;
        try (FileChannel channel = FileChannel.open(dir.resolve(LOCK_FILE), StandardOpenOption.WRITE)) {
            FileLock lock = channel.tryLock();
            if (lock == null) return true;
            lock.release();
            return false;
        } catch (OverlappingFileLockException e) {
            return true;
        }
    }

    private static CompoundTag readDataTag(Path dir) throws IOException {
        return TagParser.parseTag(Files.readString(dir.resolve(LEVEL_DATA_FILE)));
    }

    public class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final Path levelDir;
        private final FileChannel lockChannel;
        private final FileLock lock;

        LevelStorageAccess(String levelId) throws IOException {
            this.levelId = levelId;
            this.levelDir = baseDir.resolve(levelId);
            Files.createDirectories(levelDir);
            this.lockChannel = FileChannel.open(levelDir.resolve(LOCK_FILE), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            try {
                this.lock = lockChannel.tryLock();
            } catch (OverlappingFileLockException e) {
                lockChannel.close();
                throw new IOException("World " + levelId + " is already open");
            }
            if (lock == null) {
                lockChannel.close();
                throw new IOException("World " + levelId + " is in use by another program");
            }
        }

        public String getLevelId() {
            return levelId;
        }

        /** Reads the level data through LevelSettings.parse and PrimaryLevelData.parse. */
        public PrimaryLevelData getDataTag() throws IOException {
            // The level data is used as written, without the data-fixer pass by which the game
            // upgrades data saved by older versions.
            Dynamic<CompoundTag> data = new Dynamic<>(readDataTag(levelDir));
            LevelSettings settings = LevelSettings.parse(data, WorldDataConfiguration.DEFAULT);
            WorldOptions options = new WorldOptions(data.get("WorldGenSettings").get("seed").asLong(0),
                    data.get("WorldGenSettings").get("generate_features").asBoolean(true));
            return PrimaryLevelData.parse(data, settings, PrimaryLevelData.SpecialWorldProperty.NONE, options, Lifecycle.stable());
        }

        /** Writes the level data (built by PrimaryLevelData.createTag) as readable text. */
        public void saveDataTag(RegistryAccess registries, PrimaryLevelData data) throws IOException {
            Path file = levelDir.resolve(LEVEL_DATA_FILE);
            Path temp = levelDir.resolve(LEVEL_DATA_FILE + ".tmp");
            Files.writeString(temp, data.createTag(registries, null) + "\n");
            // Only the new file is kept, while the game also keeps the replaced level data as
            // level.dat_old for recovery.
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        }

        /** Zips the world folder into <gameDir>/backups and returns the zip's size. */
        public long makeWorldBackup() throws IOException {
            Files.createDirectories(backupDir);
            String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
            Path zip = backupDir.resolve(stamp + "_" + levelId + ".zip");
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> files = Files.walk(levelDir)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    if (file.getFileName().toString().equals(LOCK_FILE)) continue;
                    out.putNextEntry(new ZipEntry(levelId + "/" + levelDir.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, out);
                    out.closeEntry();
                }
            }
            return Files.size(zip);
        }

        @Override
        public void close() throws IOException {
            lock.release();
            lockChannel.close();
        }
    }
}
