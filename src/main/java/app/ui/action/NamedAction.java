/*
 * Holds a name only for toString, and NumberInput includes that text in its own toString.
 */
package app.ui.action;

public abstract class NamedAction {

    private String name;

    public NamedAction(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "InputAction name=" + this.name;
    }
}
