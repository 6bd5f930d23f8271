// Stand-in for JDAddressSelector's model.Street: a named address level.
package chihane.jdaddressselector.model;

public class Street {
    public String name;

    public Street(String name) {
        this.name = name;
    }
}
