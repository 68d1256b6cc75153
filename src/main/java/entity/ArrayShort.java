/*
 * A growable list of shorts. addData appends at the fill index and grows the backing array when
 * full, and getData returns a copy trimmed to the values added so far.
 */
package entity;

/**
 * 处理的short数据的数组，能动态的扩充大小
 * 
 */
public class ArrayShort {

    // 数据
    private short[] data;

    // 索引，每添加一个数据自动增长。
    private int index = 0;

    public ArrayShort() {
        data = new short[1];
    }

    public ArrayShort(int capacity) {
        data = new short[capacity];
    }

    // 扩充
    private void expansion() {
        // Grows by one slot only, so each add past the initial capacity copies the whole array.
        int newCapacity = data.length + 1;
        short[] newData = new short[newCapacity];
        System.arraycopy(data, 0, newData, 0, data.length);
        data = newData;
    }

    // 添加数据
    public void addData(short val) {
        if (index >= data.length) {
            expansion();
        }
        data[index] = val;
        index++;
    }

    // 替换特定索引的数据
    public void replaceData(short val, int index) {
        // Writes straight into the backing array; a slot at or past the fill index is not returned
        // by getData, and a later addData overwrites it.
        data[index] = val;
    }

    // 获取数据
    public short[] getData() {
        short[] s = new short[index];
        System.arraycopy(data, 0, s, 0, index);
        return s;
    }
}
