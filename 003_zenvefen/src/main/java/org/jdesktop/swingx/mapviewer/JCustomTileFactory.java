package org.jdesktop.swingx.mapviewer;

public class JCustomTileFactory extends TileFactory {

    public JCustomTileFactory(TileFactoryInfo info) {
        super(info);
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }

    @Override
    protected void startLoading(Tile tile) {
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }

    public boolean isFinishedLoading() {
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }

    public void ResetTileCache() {
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }
}
