// Stand-in for JDAddressSelector's model.County: a named address level.
package chihane.jdaddressselector.model;

public class County {
    public String name;

    public County(String name) {
        this.name = name;
    }
}
