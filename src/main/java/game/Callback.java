/*
 * Parameterless action, passed with a type to ActionScheduler.schedule and implemented by
 * RewardListener.
 */
package game;

public interface Callback {
   void run();
}
