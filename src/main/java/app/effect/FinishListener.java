/*
 * Callback that Effect.finishLoop and Sequence call when an effect finishes.
 */
package app.effect;

/**
 * 定义一个转场结束后要触发的接口
 */
public interface FinishListener {

	void onFinished();

}
