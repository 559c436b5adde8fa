package manager.UI;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A GridBagLayout with one set of constraints that persists between add calls:
 * set the insets, grid, weight, fill and anchor once, then add the components they apply to.
 */
public class GridBagWrapper {
    private GridBagLayout layout = new GridBagLayout();
    private GridBagConstraints constraints = new GridBagConstraints();

    public GridBagLayout getLayout() {
        return layout;
    }

    //adds the component to the container (whose layout must be getLayout()) with the current constraints
    public void add(Container container, Component component) {
        container.add(component, constraints);
    }

    public void setInsets(int top, int left, int bottom, int right) {
        constraints.insets = new Insets(top, left, bottom, right);
    }

    //cells the next components span
    public void setGrid(int width, int height) {
        constraints.gridwidth = width;
        constraints.gridheight = height;
    }

    //the next components end their row
    public void setGridRemainder() {
        setGrid(GridBagConstraints.REMAINDER, 1);
    }

    public void resetGrid() {
        setGrid(1, 1);
    }

    public void setWeight(double x, double y) {
        constraints.weightx = x;
        constraints.weighty = y;
    }

    public void resetWeight() {
        setWeight(0.0, 0.0);
    }

    public void setBothFill() {
        constraints.fill = GridBagConstraints.BOTH;
    }

    public void setHorizontalFill() {
        constraints.fill = GridBagConstraints.HORIZONTAL;
    }

    public void resetFill() {
        constraints.fill = GridBagConstraints.NONE;
    }

    public void setCenterAnchor() {
        constraints.anchor = GridBagConstraints.CENTER;
    }

    public void setLeftAnchor() {
        constraints.anchor = GridBagConstraints.WEST;
    }

    public void setRightAnchor() {
        constraints.anchor = GridBagConstraints.EAST;
    }

    public void setUpperAnchor() {
        constraints.anchor = GridBagConstraints.NORTH;
    }

    public void setLowerAnchor() {
        constraints.anchor = GridBagConstraints.SOUTH;
    }

    public void resetAnchor() {
        setCenterAnchor();
    }
}
