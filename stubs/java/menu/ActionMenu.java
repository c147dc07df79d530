package menu;

public class ActionMenu {}
