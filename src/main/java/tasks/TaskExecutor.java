package tasks;

import com.belrebex.framework.BaseTask;
import com.belrebex.framework.CallableTask;
import com.belrebex.framework.CompositeTask;
import com.belrebex.framework.GameActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs callables on the executor as tasks and combines them.
 */
public class TaskExecutor {
	public GameActivity activity;
	public ExecutorService executor;

	public CallableTask submit(Callable callable) {
		CallableTask task = new CallableTask(executor, callable, 0);
		executor.execute(task);
		return task;
	}

	/**
	 * CompositeTask removes tasks from its collection as they complete, so it gets a copy.
	 */
	public CompositeTask whenAll(Collection tasks) {
		return new CompositeTask(executor, new ArrayList(tasks));
	}

	/**
	 * A task already completed with the given list (canceled when asked).
	 */
	public static BaseTask resultTask(TaskExecutor runner, List result, boolean canceled) {
		CallableTask task = new CallableTask(runner.executor, (Callable) () -> result, 0);
		task.canceled = canceled;
		task.run();
		return task;
	}
}
