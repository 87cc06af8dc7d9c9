/*
 * Horizontal anchor that LabelWidget applies by shifting its sprite while drawing.
 */
package app.ui.widget;

public enum Alignment {
    Left,
    Right,
    Middle;
}
