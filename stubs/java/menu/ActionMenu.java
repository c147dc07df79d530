// Stands in for androidx.appcompat.view.menu.MenuBuilder: an action mode's menu, passed to its callbacks.
package menu;

public class ActionMenu {}
