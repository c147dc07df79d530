package actionmode;

public class SupportActionMode {}
