package app.core;

import java.util.List;

/**
 * A task made of steps run in order. A step answers 1000 on success and 1003 on failure (a step
 * that throws has failed); the first failed step gets onFailure and ends the run. Every step run
 * is finished.
 */
public abstract class TaskBase {

    public interface TaskStep {
        int execute();

        default void onFailure() {
        }

        default void finish() {
        }
    }

    public abstract List<TaskStep> getSteps();

    public boolean isValid() {
        return true;
    }

    public boolean isAsync() {
        return false;
    }

    /**
     * Runs the steps, on the shared executor for an asynchronous task.
     */
    public final void start() {
        if (isAsync()) {
            TaskExecutor.getExecutor().execute(this::runSteps);
        } else {
            runSteps();
        }
    }

    /**
     * Runs the steps here; answers 1000 when all succeeded, else the failed step's answer (1003 for
     * an invalid task).
     */
    public final int runSteps() {
        if (!isValid()) {
            return 1003;
        }
        for (TaskStep step : getSteps()) {
            int result;
            try {
                result = step.execute();
            } catch (Throwable e) {
                ErrorReporter.reportError(e, getClass().getSimpleName(), "runSteps");
                result = 1003;
            }
            if (result != 1000) {
                step.onFailure();
            }
            step.finish();
            if (result != 1000) {
                return result;
            }
        }
        return 1000;
    }
}
