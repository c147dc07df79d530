package tv.prideto.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class BootStartService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
