/*
 * Maps each of three constants to a fixed integer frequency and looks them up in either direction.
 */
package com.elrelix.models;

public enum FrequencyModel {
    START(6000), ACCEPT_CALL(8000), DECLINE_CALL(10000);

    FrequencyModel(int freq) {
        this.freq = freq;
    }

    private int freq;

    public int getFrequency() {
        return freq;
    }

    /**
     * Returns a new array in declaration order, here {6000, 8000, 10000}.
     */
    public static int[] getValidFrequencies() {
        FrequencyModel[] freqs = values();
        int[] validFrequencies = new int[freqs.length];
        for (int i = 0; i < freqs.length; i++) {
            validFrequencies[i] = freqs[i].getFrequency();
        }

        return validFrequencies;
    }

    /**
     * Linear scan over values(): 8000 yields ACCEPT_CALL, while an unlisted value such as 7000
     * yields null, which callers must check.
     */
    public static FrequencyModel getEnumForFrequency(int frequency) {
        FrequencyModel[] freqs = values();
        for (int i = 0; i < freqs.length; i++) {
            if (freqs[i].getFrequency() == frequency) {
                return freqs[i];
            }
        }

        return null;
    }
}
