// Stand-in for JDAddressSelector's model.City: a named address level.
package chihane.jdaddressselector.model;

public class City {
    public String name;

    public City(String name) {
        this.name = name;
    }
}
