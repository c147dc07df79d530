// Stands in for androidx.appcompat.view.ActionMode: an action mode, passed to its callbacks.
package actionmode;

public class SupportActionMode {}
