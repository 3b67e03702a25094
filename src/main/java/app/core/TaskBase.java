package app.core;

import java.util.List;

/**
 * A task made of steps. A step answers 1000 on success and 1003 on failure.
 */
public abstract class TaskBase {

    public interface TaskStep {
        int execute();

        /**
         * onFailure and finish do nothing unless a step overrides them.
         */
        default void onFailure() {
        }

        default void finish() {
        }
    }

    public abstract List<TaskStep> getSteps();

    /**
     * By default every task is valid and runs synchronously.
     */
    public boolean isValid() {
        return true;
    }

    public boolean isAsync() {
        return false;
    }
}
