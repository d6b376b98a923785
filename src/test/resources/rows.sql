INSERT INTO data_source_info (name, url, username, password, driver_class_name, pool_properties, deleted) VALUES
('bad', 'jdbc:nope:x', 'sa', '', 'org.nope.Driver', NULL, FALSE),
('good', 'jdbc:h2:mem:second;DB_CLOSE_DELAY=-1', 'sa', '', 'org.h2.Driver', NULL, FALSE),
('gone', 'jdbc:h2:mem:gone', 'sa', '', 'org.h2.Driver', NULL, TRUE);
