// Stand-in for JDAddressSelector's model.Province: a named address level.
package chihane.jdaddressselector.model;

public class Province {
    public String name;

    public Province(String name) {
        this.name = name;
    }
}
