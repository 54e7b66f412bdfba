package app.executor;

import threading.NamedThreadFactory;

import java.util.concurrent.ExecutorService;

public abstract interface ExecutorFactory
{
  public abstract ExecutorService newExecutor(NamedThreadFactory namedThreadFactory);
}
