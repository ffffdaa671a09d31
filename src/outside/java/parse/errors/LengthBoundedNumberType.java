/*
 * Numeric field type that reads a run of decimal digits, range-checks the run's length, applies an
 * optional sign, and hands the value to a converter that stores it on the input.
 */
package parse.errors;

import fields.ControlsLayout;
import ranges.IntBounds;
import ranges.IntRange;

public final class LengthBoundedNumberType extends ParseType {
    public final Integer minLength;
    public final Integer maxLength;
    public final ControlsLayout converter;
    public final boolean negative;

    public LengthBoundedNumberType(Integer minLength, Integer maxLength, ControlsLayout converter, String name, boolean negative) {
        // A fixed length exists only when the minimum and maximum are equal. For example, 2 and 2
        // give length 2, while 1 and 4 give null.
        super(name, minLength != null && minLength.equals(maxLength) ? minLength : null);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.converter = converter;
        this.negative = negative;
        Integer fixedLength = this.length;
        if (fixedLength == null) {
            return;
        }
        // A fixed length must lie between 1 and 9, so a field with fixed length 10 throws. Any
        // 9-digit decimal fits in an int.
        int intValue = fixedLength.intValue();
        IntBounds range = new IntRange(1, 9, 1);
        int last = range.last;
        if (1 <= intValue ? intValue <= last : false) {
            return;
        }
        throw new IllegalArgumentException(("Invalid length for field " + name + ": " + fixedLength).toString());
    }

    @Override
    public final ParseError parse(ParseInput input, String text, int start, int end) {
        Integer num;
        Integer max = this.maxLength;
        // The maximum is checked before the minimum. A 5-character span with max 4 yields the max
        // error tagged 1, and a 1-character span with min 2 yields the min error tagged 0.
        if (max != null && end - start > max.intValue()) {
            return new ExoSourceCacher(max, 1);
        }
        Integer min = this.minLength;
        if (min != null && end - start < min.intValue()) {
            return new ExoSourceCacher(min, 0);
        }
        int value = 0;
        while (true) {
            if (start >= end) {
                num = value;
                break;
            }
            // Each char is treated as a digit without checking. "123" builds 1, then 12, then 123.
            int digit = text.charAt(start) - '0';
            value = (value * 10) + digit;
            // a negative sum means the digits overflowed an int
            if (value < 0) {
                num = null;
                break;
            }
            start++;
        }
        // When the negative flag is set, 123 becomes -123. An overflow (null) skips conversion.
        Integer signed = num == null ? null : this.negative ? Integer.valueOf(-num.intValue()) : num;
        if (signed != null) {
            Object existing = this.converter.convert(input, signed);
            // A non-null result from the converter means a value was already present, and it is
            // reported as an OverwriteError.
            return existing == null ? null : new OverwriteError(existing);
        }
        return ExpectedIntError.instance;
    }
}
