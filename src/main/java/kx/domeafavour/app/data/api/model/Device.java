/*
 * Holds a device's id, name, token and type as immutable public fields; toString prints all four.
 */
package kx.domeafavour.app.data.api.model;

/**
 * A device registered with the server for push messages.
 */
public class Device {
    public final String _id;
    public final String name;
    public final String token;
    public final String type;

    /**
     * No argument is checked, so any field may be null.
     */
    public Device(String _id, String name, String token, String type) {
        this._id = _id;
        this.name = name;
        this.token = token;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Device{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
