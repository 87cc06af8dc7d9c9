/*
 * Contract for deferring work: typed callbacks, posted tasks, and quit or exit requests.
 */
package game;

public interface ActionScheduler {
   void schedule(int type, Callback callback);

   void post(Runnable task);

   void requestQuit(Runnable task);

   void requestExit(Runnable task);
}
