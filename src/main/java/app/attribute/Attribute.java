/*
 * Mutable record of one user attribute: the customer id pair, key, value, action, type and
 * timestamp, with a printable form for logging.
 */
package app.attribute;

public class Attribute {

    public String customerId;
    public String customerIdType;
    public String key;
    public Object value;
    public AttributeAction action = AttributeAction.NONE;
    public AttributeType type;
    public long timestamp;

    public Attribute() {
    }

    public Attribute(String userId, String userIdType) {
        this.customerId = userId;
        this.customerIdType = userIdType;
    }

    public String getActionName() {
        // A null action maps to "none", the same text NONE carries, so callers get a non-null name
        // either way.
        return (action == null) ? "none" : action.value;
    }

    @Override
    public String toString() {
        // Type and timestamp are left out of the printed form.
        return "FAAttribute {" +
                "id ='" + customerId + '\'' +
                ", id_type ='" + customerIdType + '\'' +
                ", key ='" + key + '\'' +
                ", value =" + value +
                ", action =" + action +
                '}';
    }
}
