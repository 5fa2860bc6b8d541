package ceej.util;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransitionRule;
import java.time.zone.ZoneRules;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Makes TimeZones from the system's zone rules. A zone is a SimpleTimeZone with the standard
 * offset and the daylight saving rules in force today; the three-letter IDs of old (PST, ECT,
 * ...) are understood as well.
 */
public final class CEEJTimeZone {

    private CEEJTimeZone() {
    }

    /**
     * Returns the zone with the given ID, or null when the system knows no such zone.
     */
    public static TimeZone getInstance(String id) {
        ZoneRules rules;
        try {
            rules = ZoneId.of(id, ZoneId.SHORT_IDS).getRules();
        } catch (DateTimeException e) {
            return null;
        }
        List transitions = rules.getTransitionRules();
        if (transitions.size() != 2) {
            return new SimpleTimeZone(rules.getStandardOffset(Instant.now()).getTotalSeconds() * 1000, id);
        }
        ZoneOffsetTransitionRule start = (ZoneOffsetTransitionRule) transitions.get(0);
        ZoneOffsetTransitionRule end = (ZoneOffsetTransitionRule) transitions.get(1);
        if (start.getOffsetAfter().getTotalSeconds() < start.getOffsetBefore().getTotalSeconds()) {
            ZoneOffsetTransitionRule t = start;
            start = end;
            end = t;
        }
        int raw = start.getStandardOffset().getTotalSeconds();
        int[] s = rule(start);
        int[] e = rule(end);
        return new SimpleTimeZone(raw * 1000, id, s[0], s[1], s[2], s[3], s[4],
                                  e[0], e[1], e[2], e[3], e[4],
                                  (start.getOffsetAfter().getTotalSeconds() - raw) * 1000);
    }

    /**
     * Returns month, day, day of week, time and time mode of a transition in SimpleTimeZone's
     * terms.
     */
    private static int[] rule(ZoneOffsetTransitionRule r) {
        int day = r.getDayOfMonthIndicator();
        int dow = r.getDayOfWeek() == null ? 0 : r.getDayOfWeek().getValue() % 7 + 1;
        if (day < 0 && !(day == -1 && dow != 0)) {
            // counted back from the end of the month (February taken as 28 days)
            day = r.getMonth().minLength() + 1 + day;
            if (dow != 0) {
                // the day of week on or before that day
                day = -day;
                dow = -dow;
            }
        } else if (day > 1 && dow != 0) {
            // the day of week on or after that day
            dow = -dow;
        }
        int time = r.getLocalTime().toSecondOfDay() * 1000 + (r.isMidnightEndOfDay() ? 24 * 60 * 60 * 1000 : 0);
        int mode = r.getTimeDefinition() == ZoneOffsetTransitionRule.TimeDefinition.UTC ? SimpleTimeZone.UTC_TIME
                 : r.getTimeDefinition() == ZoneOffsetTransitionRule.TimeDefinition.STANDARD ? SimpleTimeZone.STANDARD_TIME
                 : SimpleTimeZone.WALL_TIME;
        return new int[] { r.getMonth().getValue() - 1, day, dow, time, mode };
    }
}
