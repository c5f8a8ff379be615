/* Stand-in for the host platform: the rows of an entry or of a multi-basedata field. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
