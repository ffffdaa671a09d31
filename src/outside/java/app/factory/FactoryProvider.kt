/*
 * Builds one value per call to invoke, chosen by the fixed integer kind given at construction. The
 * cases include plain constructors and static factories, java.time formatters, and date, time and
 * offset formats that are assembled section by section on a fresh SectionBuffer before build()
 * freezes them. Every kind outside 0 to 28 falls through to a sealed-type serializer for
 * date-based units. The provider holds no state besides kind, so calls are independent, but some
 * cases return shared objects such as ThemeDefaults.DEFAULT rather than new ones.
 */
package app.factory

import analytics.Telemetry
import androidx.lifecycle.d0_2
import com.clerk.api.user.User
import com.pubnub.internal.logging.networkLogging.LogMessageFormatter
import composition.CompositionDefaults
import dateformat.DateFormat
import dateformat.DateFormatBuilder
import dateformat.DateSections
import dateformat.DateTimeFormat
import dateformat.DateTimeFormatBuilder
import dateformat.DaySections
import dateformat.ISODateBuilder
import dateformat.ISODateFormat
import dateformat.OffsetBuilder
import dateformat.OffsetFormat
import dateformat.OffsetHourSection
import dateformat.OffsetMinuteSection
import dateformat.Sign
import dateformat.TimeBuilder
import dateformat.TimeFormat
import formatdsl.FormatDsl
import formatstructure.FieldSection
import formatstructure.SectionBuffer
import compose.lazy.DragState
import kotlinx.serialization.KSerializer
import metrics.Metrics2
import modules.ModuleBuilder
import pager.PageDragState
import pager.SectionLambda
import player.PlayerHelpers
import serializers.SealedTypeSerializer
import startup.AppInitState
import startup.EventAdapter
import startup.ExoSourceCacher
import startup.StartupDefaults
import theme.ThemeDefaults
import theme.ThemeLocals
import unitserializers.DayBasedUnitSerializer
import unitserializers.MonthBasedUnitSerializer
import units.DateBasedUnit
import units.DayBasedUnit
import units.MonthBasedUnit
import values.DurationValue
import java.time.format.DateTimeFormatterBuilder
import java.time.format.SignStyle
import java.time.temporal.ChronoField

/** Creates a new value of the variant selected by [kind] on each call. */
class FactoryProvider(@JvmField val kind: Int) : () -> Any? {
    /**
     * Any kind not matched below, including negatives, reaches the else branch rather than
     * failing.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> User.e()
        1 -> User.f()
        2 -> User.CreateExternalAccountParams.a()
        3 -> d0_2()
        // register must come before build, or the built module lacks the Telemetry binding.
        4 -> { val builder = ModuleBuilder(2); builder.register(Telemetry::class, PlayerHelpers(15)); builder.build() }
        5 -> DragState(0, 0)
        // Only loads the holder; the value itself is null.
        6 -> { val local = CompositionDefaults.LOCAL; null }
        7 -> AppInitState()
        8 -> {
            // The cast throws ClassCastException if the shared state's value is not an
            // AppInitState at call time.
            val client = StartupDefaults.sharedState.value as AppInitState
            EventAdapter(client)
        }
        // StartupDefaults.enabled is read on each call, so later changes to it affect later
        // instances.
        9 -> ExoSourceCacher(StartupDefaults.enabled)
        10 -> PageDragState(0, 0)
        // appendOffsetId accepts offsets such as "+05:30", prints a zero offset as "Z" and, being
        // case-insensitive, also parses "z".
        11 -> DateTimeFormatterBuilder().parseCaseInsensitive().appendOffsetId().toFormatter()
        // Hours are required, while minutes and seconds are printed only when nonzero, without
        // colons: +05:30 prints "+0530" and zero prints "Z".
        12 -> DateTimeFormatterBuilder().parseCaseInsensitive().appendOffset("+HHmmss", "Z").toFormatter()
        // Hour and minute are always printed without a colon, for example "+0530", and a zero
        // offset prints "+0000" instead of "Z".
        13 -> DateTimeFormatterBuilder().parseCaseInsensitive().appendOffset("+HHMM", "+0000").toFormatter()
        // EXCEEDS_PAD adds a sign only past four digits, so 2024 in March prints "2024-03" and
        // year 12345 prints "+12345-03".
        14 -> DateTimeFormatterBuilder().parseCaseInsensitive().appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD).appendLiteral('-').appendValue(ChronoField.MONTH_OF_YEAR, 2).toFormatter()
        // The order of the append calls sets the field order, giving year-month-day with '-'
        // between fields.
        15 -> { val builder = DateFormatBuilder(SectionBuffer(0, 0.toByte())); DateSections.appendYear(builder); FormatDsl.appendChar(builder, '-'); DateSections.appendMonth(builder); FormatDsl.appendChar(builder, '-'); DaySections.appendDay(builder); DateFormat(builder.build()) }
        // The same three fields as kind 15, run together with no separators.
        16 -> { val builder = DateFormatBuilder(SectionBuffer(0, 0.toByte())); DateSections.appendYear(builder); DateSections.appendMonth(builder); DaySections.appendDay(builder); DateFormat(builder.build()) }
        17 -> { val sections = SectionLambda(3); val builder = TimeBuilder(SectionBuffer(0, 0.toByte())); sections.invoke(builder); TimeFormat(builder.build()) }
        // Hour and minute share one Sign.ZERO value, and the optional part is appended after the
        // minute section, so it can only follow it.
        18 -> { val builder = OffsetBuilder(SectionBuffer(0, 0.toByte())); val padding = Sign.ZERO; builder.append(FieldSection(OffsetHourSection(padding))); FormatDsl.appendChar(builder, ':'); builder.append(FieldSection(OffsetMinuteSection(padding))); FormatDsl.appendOptional(builder, arrayOf<Function1<*, *>>(SectionLambda(6)), SectionLambda(7)); OffsetFormat(builder.build()) }
        19 -> { val builder = DateTimeFormatBuilder(SectionBuffer(0, 0.toByte())); FormatDsl.appendOptional(builder, arrayOf<Function1<*, *>>(SectionLambda(11)), SectionLambda(12)); DateTimeFormat(builder.build()) }
        20 -> { val builder = DateTimeFormatBuilder(SectionBuffer(0, 0.toByte())); FormatDsl.appendOptional(builder, arrayOf<Function1<*, *>>(SectionLambda(13)), SectionLambda(14)); DateTimeFormat(builder.build()) }
        // The date part is appended before the time part, so it comes first in the format.
        21 -> { val builder = DateTimeFormatBuilder(SectionBuffer(0, 0.toByte())); DateTimeFormatBuilder.appendDatePart(builder); DateTimeFormatBuilder.appendTimePart(builder); DateTimeFormat(builder.build()) }
        // Only year and month, joined by '-', with no day section.
        22 -> { val builder = ISODateBuilder(SectionBuffer(0, 0.toByte())); DateSections.appendYear(builder); FormatDsl.appendChar(builder, '-'); DateSections.appendMonth(builder); ISODateFormat(builder.build()) }
        23 -> LogMessageFormatter.a()
        // Only loads the holder; the value itself is null.
        24 -> { val local = Metrics2.LOCAL; null }
        25 -> DurationValue(0L)
        26 -> DurationValue(0L)
        // Only loads the holder; the value itself is null.
        27 -> { val local = ThemeLocals.LOCAL; null }
        // Returns the shared constant, not a new object.
        28 -> ThemeDefaults.DEFAULT
        else -> SealedTypeSerializer(
            "kotlinx.datetime.DateTimeUnit.DateBased",
            DateBasedUnit::class,
            arrayOf(DayBasedUnit::class, MonthBasedUnit::class),
            arrayOf<KSerializer<*>>(DayBasedUnitSerializer.INSTANCE, MonthBasedUnitSerializer.INSTANCE)
        )
    }
}
