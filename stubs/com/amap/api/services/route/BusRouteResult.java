// Stand-in for the AMap search SDK (no registry serves it): the type of a bus route answer, which this stand-in
// never computes (only driving routes are searched).
package com.amap.api.services.route;

public class BusRouteResult {
}
