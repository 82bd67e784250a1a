/*
 * Empty abstract base extended by both protocol reporters; it adds nothing.
 */
package com.base.firebasesdk.statistic;

public abstract class StatisticProtocol {
}
