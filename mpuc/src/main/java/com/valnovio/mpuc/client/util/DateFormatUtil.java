/*
 * Turns an optional release instant into chat text for changelog screens, either as a translated
 * released-at or releasing-on sentence or as a short date label. Both entry points first classify
 * the instant with VersionStatus, so a null, or the one fixed instant it recognizes, renders as
 * to-be-announced text. The long form takes its pattern from a translation entry through fromI18n,
 * which maps the translated value onto a DateTimeOption name. The short form always uses
 * ISO_LOCAL_DATE in the system zone.
 */
package com.valnovio.mpuc.client.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.Nullable;

public class DateFormatUtil {
    public static MutableComponent format(@Nullable Instant releaseTime) {
        VersionStatus status = VersionStatus.getStatus(releaseTime);
        if (status == VersionStatus.TO_BE_ANNOUNCED) {
            return Component.translatable("screen.modpack-update-checker.changelog.to-be-announced");
        }
        // Only a release strictly after now uses the releasing-on wording; RELEASED, which
        // includes an instant equal to now, uses released-at. The formatted date is passed as the
        // single argument of the chosen translation.
        boolean after = status == VersionStatus.FUTURE_RELEASE_DATE;
        String key = after ? "screen.modpack-update-checker.changelog.releasingOn" : "screen.modpack-update-checker.changelog.releasedAt";
        // Attempt to format the instant
        String format;
        try {
            format = fromI18n().format(releaseTime);
        } catch (Exception e) {
            // Fall back to formatting it as a LocalDate
            format = fromI18n().format(LocalDate.from(releaseTime));
        }
        return Component.translatable(key, format);
    }

    public static MutableComponent formatShort(@Nullable Instant releaseTime) {
        VersionStatus status = VersionStatus.getStatus(releaseTime);
        if (status == VersionStatus.TO_BE_ANNOUNCED) {
            return Component.literal("TBA");
        }
        if (releaseTime == null) {
            return Component.literal("TBA");
        }
        // Attempt to format the instant
        String format;
        try {
            // withZone is needed because an Instant carries no date fields; the system zone lets
            // ISO_LOCAL_DATE read year, month and day. If both attempts throw, the literal ERRPRED
            // is shown.
            format = DateFormatUtil.DateTimeOption.ISO_LOCAL_DATE.formatter.withZone(ZoneId.systemDefault()).format(releaseTime);
        }
        catch (Exception e) {
            try {
                format = DateFormatUtil.DateTimeOption.ISO_LOCAL_DATE.formatter.withZone(ZoneId.systemDefault()).format(LocalDate.from(releaseTime));
            } catch (Exception ex) {
                format = "ERRPRED";
            }
        }
        return Component.literal(format);
    }

    public static DateTimeFormatter fromI18n() {
        String key = "screen.modpack-update-checker.changelog.date-time-format";
        // A missing translation entry, or a value that names no DateTimeOption, falls back to
        // ISO_INSTANT with no zone override. The value is upper-cased with Locale.ROOT, so
        // iso_local_date selects ISO_LOCAL_DATE.
        if (!I18n.exists(key)) {
            return DateTimeFormatter.ISO_INSTANT;
        }
        String translate = I18n.get("screen.modpack-update-checker.changelog.date-time-format");
        String opt = translate.toUpperCase(Locale.ROOT);
        try {
            return DateTimeOption.valueOf(opt).formatter.withZone(ZoneId.systemDefault());
        }
        catch (NullPointerException | IllegalArgumentException e) {
            return DateTimeFormatter.ISO_INSTANT;
        }
    }

    public enum VersionStatus {
        FUTURE_RELEASE_DATE,
        RELEASED,
        TO_BE_ANNOUNCED;

        public static VersionStatus getStatus(@Nullable Instant releaseTime) {
            // Null and one fixed instant compared by equality both count as to-be-announced;
            // otherwise an instant strictly after the current clock is a future release and
            // anything else is released.
            return releaseTime == null || releaseTime.equals(Instant.ofEpochMilli(987654321098765L)) ? TO_BE_ANNOUNCED :
                    releaseTime.isAfter(Instant.now()) ? FUTURE_RELEASE_DATE : RELEASED;
        }
    }

    public enum DateTimeOption {
        BASIC_ISO_DATE(DateTimeFormatter.BASIC_ISO_DATE),
        ISO_LOCAL_DATE(DateTimeFormatter.ISO_LOCAL_DATE),
        ISO_OFFSET_DATE(DateTimeFormatter.ISO_OFFSET_DATE),
        ISO_DATE(DateTimeFormatter.ISO_DATE),
        ISO_LOCAL_TIME(DateTimeFormatter.ISO_LOCAL_TIME),
        ISO_OFFSET_TIME(DateTimeFormatter.ISO_OFFSET_TIME),
        ISO_TIME(DateTimeFormatter.ISO_TIME),
        ISO_LOCAL_DATE_TIME(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
        ISO_OFFSET_DATE_TIME(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
        ISO_ZONED_DATE_TIME(DateTimeFormatter.ISO_ZONED_DATE_TIME),
        ISO_DATE_TIME(DateTimeFormatter.ISO_DATE_TIME),
        ISO_ORDINAL_DATE(DateTimeFormatter.ISO_ORDINAL_DATE),
        ISO_WEEK_DATE(DateTimeFormatter.ISO_WEEK_DATE),
        ISO_INSTANT(DateTimeFormatter.ISO_INSTANT),
        RFC_1123_DATE_TIME(DateTimeFormatter.RFC_1123_DATE_TIME);

        private final DateTimeFormatter formatter;

        DateTimeOption(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }
    }
}
