/*
 * Lets a type report whether it is currently visible.
 */
package ui.visibility;

public interface Visible
{

    boolean isVisible();

}
