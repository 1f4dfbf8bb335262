-- The widget types that the widget services look up by fixed id (LineChartService 1 ... DashboardService 9 ...
-- VideoStreamService 18); ids 16 and 17 are used by none of them.
INSERT INTO coralnms.widget_type (id, code, description, export) VALUES
       (1, 'lineChart', 'Line chart', true),
       (2, 'barChart', 'Bar chart', true),
       (3, 'topology', 'Topology', true),
       (4, 'severPaginatedTable', 'Server paginated table', true),
       (5, 'table', 'Table', true),
       (6, 'pieChart', 'Pie chart', true),
       (7, 'doughnut', 'Doughnut chart', true),
       (8, 'calendar', 'Calendar', true),
       (9, 'dashboard', 'Dashboard', true),
       (10, 'iframe', 'Iframe', true),
       (11, 'graphTopology', 'Graph topology', true),
       (12, 'smartTopology', 'Smart topology', true),
       (13, 'speedoMeter', 'Speedometer', true),
       (14, 'graphTopologyNoLeaf', 'Graph topology without leaves', true),
       (15, 'topologyNoLeaf', 'Topology without leaves', true),
       (18, 'videoStream', 'Video stream', true)
ON CONFLICT (id) DO NOTHING;
SELECT setval(pg_get_serial_sequence('coralnms.widget_type', 'id'), GREATEST(18, (SELECT max(id) FROM coralnms.widget_type)));
