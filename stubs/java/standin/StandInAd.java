/*
 * A stand-in network ad: the ad service reaches its content and events through this.
 */
package standin;

public interface StandInAd {
    AdContent standIn();
}
