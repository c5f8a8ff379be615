/* Stand-in for the host platform: listens after a basedata picker's choice is set. */
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent evt);
}
