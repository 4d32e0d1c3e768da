/*
 * Sixteen plain enum constants naming prediction cases, with no fields or methods.
 */
package com.quadetix.home.entity.prediction;

//预测参考日的16种情况 (当日、前一周、前一个月、前一年 是否节假日)
public enum PredictResponse {
    /**
     * Ordinals run 0 to 15 in declaration order, so reordering changes ordinal() and values().
     */
    ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, ELEVEN, TWELVE, THIRTEEN, FOURTEEN, FIFTEEN, SIXTEEN
}
