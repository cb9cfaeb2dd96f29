/*
 * A set of non-null objects stored in one power-of-two array with open addressing and linear
 * probing. add() hashes the key, probes forward from its home slot until it meets the key or an
 * empty slot, and doubles the table once size reaches three quarters of capacity. removeSlot()
 * deletes by shifting later members of the same cluster back, so no probe chain is broken; callers
 * pass the slot together with the current mask and keys array.
 */
package util.hash;

public final class ObjectHashSet<T> {
    public T[] keys;
    public int mask;
    public int size;
    public int threshold;

    /**
     * The bit smearing rounds capacity up to a power of two. With 16, every step leaves n at 15,
     * so the table gets 16 slots, mask 15 and threshold 12.
     */
    public ObjectHashSet() {
        int capacity = 16;
        int n = capacity - 1;
        int n2 = n | (n >>> 1);
        int n3 = n2 | (n2 >>> 2);
        int n4 = n3 | (n3 >>> 4);
        int n5 = n4 | (n4 >>> 8);
        int expectedCapacity = (n5 | (n5 >>> 16)) + 1;
        this.mask = expectedCapacity - 1;
        this.threshold = (int) ((float) expectedCapacity * 0.75f);
        this.keys = (T[]) new Object[expectedCapacity];
    }

    public final void add(Object key) {
        Object[] keysArray = keys;
        int mask = this.mask;
        // A null key throws NullPointerException here. Folding the product's high 16 bits into the
        // low ones before masking lets keys whose hash codes differ mainly in upper bits still
        // spread across slots.
        int hashCode = key.hashCode() * -1640531527;
        int index = (hashCode ^ (hashCode >>> 16)) & mask;
        Object slot = keysArray[index];
        if (slot != null) {
            if (slot.equals(key)) {
                return;
            }
            while (true) {
                index = (index + 1) & mask;
                slot = keysArray[index];
                if (slot == null) {
                    break;
                }
                if (slot.equals(key)) {
                    return;
                }
            }
        }

        keysArray[index] = key;
        int size = this.size + 1;
        this.size = size;
        // Example: the 12th distinct key in a 16-slot table reaches threshold 12, so the table
        // grows to 32 slots with mask 31 and threshold 24.
        if (size >= this.threshold) {
            Object[] oldKeys = keys;
            int oldCapacity = oldKeys.length;
            int newCapacity = oldCapacity << 1;
            int i = oldCapacity;
            int newMask = newCapacity - 1;
            Object[] newKeys = new Object[newCapacity];
            int count = size;
            // The downward scan from the old end stops after exactly size keys, so it never runs
            // below index 0. The new array holds only live keys, so reinsertion only has to probe
            // past occupied slots.
            while (count-- != 0) {
                do {
                    i--;
                } while (oldKeys[i] == null);
                int oldKeyHash = oldKeys[i].hashCode() * -1640531527;
                int newIndex = (oldKeyHash ^ (oldKeyHash >>> 16)) & newMask;
                if (newKeys[newIndex] != null) {
                    do {
                        newIndex = (newIndex + 1) & newMask;
                    } while (newKeys[newIndex] != null);
                }
                newKeys[newIndex] = oldKeys[i];
            }
            this.mask = newMask;
            this.threshold = (int) ((float) newCapacity * 0.75f);
            keys = (T[]) newKeys;
        }
    }

    //<editor-fold defaultstate="collapsed" desc=" hash key 삭제 ">
    public final void removeSlot(int _position, int _mask, Object[] _keys) {
        // Decrements size unconditionally, so _position must hold a key that is in this set.
        size = size - 1;
        int currentPlace = _position;
        int currentVacant, place;
        Object current;
        currentVacant = currentPlace;//int, 현재 빈칸
        currentPlace+=1;//int, 검색 위치
        while (true) {		
            currentPlace &= _mask;
            if ( (current= (Object)_keys[currentPlace]) == null ) break;//검색 위치가 null 이면 나감
            place= (current.hashCode() * -1640531527);//int
            place=(place ^ (place >>> 16)) & _mask;
            // currentVacant 가 중간에 낀 경우, copy 후 currentPlace 이동
            if (((currentVacant <= currentPlace) && ((place <= currentVacant) || (place > currentPlace))) || 
                ((currentVacant > currentPlace) && ((place <= currentVacant) && (place > currentPlace)))) { 
            	_keys[currentVacant] = (Object)current;
                currentVacant = currentPlace;//currentPlace 값이 currentVacant가 됨
            }
            currentPlace+=1;//다음 값으로 이동
        }
        //검색 위치가 null 인 경우, 처리
        _keys[currentVacant] = null; //currentVacant = 빈공간으로 비움
    } //end of removeSlot
    //</editor-fold>

}
