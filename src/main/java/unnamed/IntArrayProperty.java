/*
 * Field whose value is an int array, written as 4-byte ints. Its count given to the superclass is
 * the array length.
 */
package unnamed;

import java.io.IOException;

public abstract class IntArrayProperty extends AbstractField<int[]> {
    public IntArrayProperty(short s, ValueType valueType, int[] values) {
        super(s, valueType, values.length);
        this.value = values;
    }

    @Override
    public int[] copyValue() {
        return (int[]) ((int[]) this.value).clone();
    }

    @Override
    public int write(BufferedOutput bufferedOutput, int location) throws IOException {
        // A single value is written inline at the current position, and location is returned
        // unchanged. Otherwise location is written as a pointer, the values are written there, and
        // location advances by 4 per value: three values at 100 return 112.
        if (((int[]) this.value).length == 1) {
            this.offset = (int)bufferedOutput.position;
            bufferedOutput.writeInt(((int[])this.value)[0]);
        } else {
            this.offset = location;
            bufferedOutput.writeInt(location);
            bufferedOutput.seek((long)location);
            for (int item : (int[]) this.value) {
                bufferedOutput.writeInt(item);
            }
            location += ((int[])this.value).length * 4;
        }
        return location;
    }
}
