package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {
  public BlockingQueue<Runnable> queue = null;
  public ThreadPoolExecutor executor = null;

  // The pool settings are not used; each task runs through its own execute().
  public TaskExecutor(int minThreads, int maxThreads, int priority) {
  }

  /**
   * The task runs through its own execute(). queue and executor stay null unless assigned from
   * outside.
   */
  public void execute(BackgroundTask task) {
    task.execute();
  }


  /**
   * The pool is shut down only if one was assigned.
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();
    if (executor != null) {
      executor.shutdownNow();
    }
    if (queue != null) {
      queue.clear();
    }
    executor = null;
    queue = null;
  }
}
