package com.briritra.ilabsdk.oldlab;

import java.util.ArrayList;

/**
 * IMA ADPCM 解码: 4 bits per sample, four samples per short, lowest nibble first. The predictor
 * and step index carry over from one packet to the next, as the sound stream is continuous.
 */
public class AdpcmUtils {
	private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
	private static final int[] STEP_TABLE = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31,
			34, 37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
			253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282,
			1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
			5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350,
			22385, 24623, 27086, 29794, 32767};

	/**
	 * Shared by every caller and never reset here, so a new stream starts from the state the last
	 * one left. synchronized keeps one call's samples in order.
	 */
	private static int predicted = 0;
	private static int stepIndex = 0;

	/**
	 * 解压 len 个采样点 (at most four per short in data)
	 */
	public static synchronized ArrayList<Integer> UnZip(short[] data, int len) {
		ArrayList<Integer> samples = new ArrayList<Integer>();
		// Stops at len or when data runs out: len 10 with 2 shorts gives 8 samples.
		for (int i = 0; i < len && i / 4 < data.length; i++) {
			// Sample i is in short i/4 at bit 4*(i%4): i = 5 reads bits 4..7 of data[1]. The mask
			// drops the sign bits the shift copies in.
			int code = (data[i / 4] >> (i % 4 * 4)) & 0x0F;
			int step = STEP_TABLE[stepIndex];
			int diff = step >> 3;
			if ((code & 4) != 0) diff += step;
			if ((code & 2) != 0) diff += step >> 1;
			if ((code & 1) != 0) diff += step >> 2;
			predicted += (code & 8) != 0 ? -diff : diff;
			// Kept within the 16-bit sample range.
			predicted = Math.max(-32768, Math.min(32767, predicted));
			// Kept within 0..88, the bounds of STEP_TABLE.
			stepIndex = Math.max(0, Math.min(88, stepIndex + INDEX_TABLE[code]));
			samples.add(predicted);
		}
		return samples;
	}
}
