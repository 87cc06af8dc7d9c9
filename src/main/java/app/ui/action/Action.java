/*
 * Base for a command that run executes with an integer argument; the name only feeds toString.
 */
package app.ui.action;

public abstract class Action {

    private String name;

    public abstract void run(int i);

    public Action(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "name=" + this.name;
    }
}
