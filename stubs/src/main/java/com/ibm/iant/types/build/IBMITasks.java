/* Stand-in for IBM's i-Ant task-list type: holds the nested tasks of a build specification. */
package com.ibm.iant.types.build;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.types.DataType;

public class IBMITasks extends DataType implements TaskContainer {

    private final List<Task> tasks = new ArrayList<Task>();

    public void addTask(Task task) { tasks.add(task); }
}
