package metadata;

public class MetadataTable extends compat.FlatTable {}
