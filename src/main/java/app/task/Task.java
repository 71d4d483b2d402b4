package app.task;

/**
 * Handler に投稿する処理の単位。run() が execute() を呼ぶ。
 * run() を直接書くサブクラスもある。
 */
public abstract class Task implements Runnable
{
    public void execute()
    {}

    @Override
    public void run()
    {
        execute();
    }
}
