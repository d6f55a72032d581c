/*
 * Talks to one Bluetooth device at a fixed address over an RFCOMM socket: the config button
 * connects or disconnects, and the open and close buttons write fixed command strings. Connecting
 * runs on a worker thread. It first looks the address up among bonded devices; if the address is
 * not there, it starts bonding and lets mReceiver finish the connection once the bond completes.
 * Once connected, ReadThread gathers incoming bytes into smsg and signals handler, which logs them
 * on the main thread. The socket, the input stream and the bRun and bThread flags are fields
 * shared between the UI thread, the connect threads and ReadThread.
 */
package com.sellelio.capacitylock.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class MainActivity1 extends Activity implements OnClickListener  {  
   private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();  
   protected static final int REQUEST_ENABLE = 0;  

   private static final int REQUEST_CONNECT_DEVICE = 1;  

   /**
    * Service UUID used by both places that create the socket: connectOrBond and the bond receiver.
    */
   private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";  
   BluetoothDevice  device = null;  
   BluetoothSocket socket = null;  
   private InputStream is;  
   String smsg = "";    
   /**
    * ReadThread busy-waits while this is false; a reconnect sets it back to true when a reader is
    * already running.
    */
   boolean bRun = true;  
   /**
    * True while a ReadThread is alive, so each connect starts at most one reader; ReadThread
    * clears it when the stream fails.
    */
   boolean bThread = false;  
   /**
    * Set when this screen asked for Bluetooth to be enabled, so onDestroy switches it back off.
    */
   boolean bTurnedOn = false;
   private SoundPool soundPool;
   
   
   @Override  
   protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.lock_ui); 
        
        config = findViewById(R.id.config);
        open = findViewById(R.id.open);
        close=findViewById(R.id.close);
        
        open.setOnClickListener(this);
        close.setOnClickListener(this);
        config.setOnClickListener(this);
        
        /**
         * 初始化soundpool 和 sound声音
         */
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); //建立SoundPool,主要用于 播放短音频
		// sendString plays sound id 1, which relies on this being the only sound loaded into the
		// pool.
		soundPool.load(this, R.raw.ativando, 1);
   }  
   
   @Override  
   protected void onDestroy() {  
        super.onDestroy();  
        if(socket!=null)  //关闭连接socket
        try{  
            socket.close();  
        }catch(IOException e){}  
        try{
            // The receiver is only registered once bonding has been started, so unregistering can
            // throw here and is ignored.
            this.unregisterReceiver(mReceiver);
        }catch(IllegalArgumentException e){}  //接收器未注册时忽略
        soundPool.release();
        if(bTurnedOn) bluetooth.disable();  //关闭本界面打开的蓝牙服务
   }  
   
  
   //连接按键响应函数
   public void onClick(View v) {  
   	
		 // The open and close commands differ only in the case of their first letter; config
		 // toggles the connection.
		 switch (v.getId()) {  

			 case R.id.open:{
					sendString("Azylmzylm-001");
				break;
				
				}
			 case R.id.close:{
					sendString("azylmzylm-001");
				break;
			 }

			case R.id.config:{
              connect();
				break;
			}
          default:break;
          }


   }
   
   @SuppressLint("NewApi")
   public void connect(){
       // Enabling goes through the system dialog and returns at once, so this branch does not
       // connect; config must be pressed again once Bluetooth is on.
       if(!bluetooth.isEnabled()){  //如果蓝牙未开启则请求打开
       	            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
                        startActivityForResult(enabler,REQUEST_ENABLE);   
                        bTurnedOn = true;
                        
       	        }else {
       	        	// A non-null socket means a connection exists, so the same button disconnects.
       	        	if(socket==null){
                        	 //连接会阻塞，放到新线程里
                        	 new Thread(new Runnable(){
                        		 public void run(){
                        			 // connectOrBond blocks in socket.connect, so it must stay off
                        			 // the UI thread.
                        			 connectOrBond("00:08:07:03:07:B4");
                        		 }
                        	 }).start();
       	        	}else{
       	        		//断开socket
       	        		disconnect(); 
       	        	}
   	  }
       
   }

	/**
	 * Returns true only after the bytes were written; it returns false when there is no socket,
	 * when the text is null, or when the write throws. A sound plays after each successful write.
	 */
	public boolean sendString(String a){
		boolean bol=false;
             //如果socket为空，提示未连接
          if(socket==null){
        	  Toast.makeText(this, "未连接蓝牙", Toast.LENGTH_SHORT).show();  
          }else //如果发送数据变量不为空，则发送该数据
          if(a==null){
        	  Toast.makeText(this, "发送内容为空", Toast.LENGTH_SHORT).show();
          }else{
                try{  
                   OutputStream os = socket.getOutputStream();   //蓝牙连接输出流  
                   // Encoded as GB2312, the same charset ReadThread uses to decode replies; an
                   // unsupported charset throws an IOException subclass, so it also ends in false.
                   byte[] bos = a.getBytes("GB2312");  
                   
                   os.write(bos);  
                   //播放声音
				   soundPool.play(1, 1, 1, 0, 0, 1); 
                 
                   bol = true;
                   
                }catch(IOException e){     
                   bol = false;
             }   
        }
		return bol;
 }
	
 //断开之前所有的连接同时删除已保存的配对信息
 public void disconnect(){
 	try{
 		this.unregisterReceiver(mReceiver);
 	}catch(IllegalArgumentException e){}  //接收器未注册时忽略
 	// Clears every entry in the "Add" preference file, not only pairing data.
 	SharedPreferences share =getSharedPreferences("Add", MODE_PRIVATE);
 	SharedPreferences.Editor edit = share
 			.edit();
 	edit.clear();
 	edit.commit();
 	Toast.makeText(this, "线路已断开，请重新连接！", Toast.LENGTH_SHORT).show();
 	try{  
          socket.close();  
          socket = null;
      }catch(IOException ee){}    
 }
 
  /**
   * Runs on a worker thread: it either connects straight away to a bonded device or starts bonding
   * and leaves the connection to mReceiver.
   */
  void connectOrBond(String address){
	   
	 //得到已配对设备列表
       Set<BluetoothDevice> devices = bluetooth.getBondedDevices(); 
        if (devices.size() > 0) {  
            for(BluetoothDevice d:devices){
  			  // device is a field that is never cleared here, so after one successful lookup or
  			  // bond, later calls reuse it even without a match.
  			  if (  d.getAddress().equals(address) ) {
  				  device= bluetooth.getRemoteDevice(address);
  		     }
         }  
        }
        //如果device已经存在，则直接使用
  	 if ( device != null ) {
  	    	try{
                //用服务号得到socket  
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));  
           
           //连接socket  
            	socket.connect();                                         
             
            //打开接收线程  
            is = socket.getInputStream();  //得到蓝牙数据输入流  
           
         	// The reader is started only once; on a reconnect the running reader picks up the new
         	// is field on its next pass, so only bRun needs resetting.
         	if(bThread==false){  
                new Thread(ReadThread).start();  
                bThread=true;  
            }else{  
               bRun = true;  
            } 
              // The first command after connecting; the bond receiver's connect path does not send
              // it.
              sendString("ezylmzylm-001");
  	   }catch(final IOException e){
  	    	   try{ socket.close(); }catch(Exception e1){}
  	    	   socket = null;
  	    	   // This runs on the worker thread, so the toast is posted to the UI thread.
  	    	   runOnUiThread(new Runnable(){ public void run(){ Toast.makeText(MainActivity1.this, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\u07b7\ufffd\ufffd\u00f5\ufffdSocket\ufffd\ufffd"+e, Toast.LENGTH_SHORT).show(); }});
  	   } 
  	 }else if (device == null) {
  		 
  		        //未配对则注册配对状态广播并发起配对
  		        IntentFilter filter = new IntentFilter( BluetoothDevice.ACTION_BOND_STATE_CHANGED);  
  		        this.registerReceiver(mReceiver, filter);  
  		       // Stops any ongoing device scan before bonding, since discovery slows pairing and
  		       // connections.
  		       bluetooth.cancelDiscovery();    
  	            	// createBond returns immediately; the result arrives as
  	            	// ACTION_BOND_STATE_CHANGED in mReceiver, which then connects.
  	            	bluetooth.getRemoteDevice(address).createBond(); 
  	 }
  	
  }
  
  @SuppressWarnings("unused")
//receive broadcast
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
		      String action = intent.getAction();    
		      if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
		    	  disconnect();
		      }
		      
		      if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {  
		    	  // A missing extra reads as 0, which is not BOND_BONDED, so that broadcast is
		    	  // ignored.
		    	  int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);  
		    	  
		    	  if (bondState == BluetoothDevice.BOND_BONDED) {  
		    		  Toast.makeText(MainActivity1.this, "\ufffd\udb9a\ude33\u0279\ufffd", Toast.LENGTH_LONG).show(); 
		    		  BluetoothDevice cached_device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  
		    		 
		    		   device= bluetooth.getRemoteDevice(cached_device.getAddress()); 
		    		  

	                 // 用服务号得到socket，连接会阻塞，放到新线程里  
	           new Thread(new Runnable(){ public void run(){
	           try{  
	        	    
	                // Same connect steps as connectOrBond, moved onto a new thread because
	                // onReceive runs on the main thread.
	                socket = device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
	                // 连接socket   
	                socket.connect();
             //打开接收线程  
            is = socket.getInputStream();  //得到蓝牙数据输入流  
           
            if(bThread==false){  
                new Thread(ReadThread).start();  
                bThread=true;  
            }else{  
                bRun = true;  
            } 
	           }catch(final IOException e){
	    	   try{ socket.close(); }catch(Exception e1){}
	    	   socket = null;
	    	   runOnUiThread(new Runnable(){ public void run(){ Toast.makeText(MainActivity1.this, "连接失败,无法得到Socket！"+e, Toast.LENGTH_SHORT).show(); }});
	           }
	           }}).start();
	          return;
		    	  }
		     }
			
		} };  
 
 /**
  * Reader loop: it waits for data, drains one burst into smsg, signals handler and repeats until
  * the stream fails.
  */
 Runnable ReadThread=new Runnable(){  

       public void run(){    
         int num = 0;  
         byte[] buffer = new byte[1024];  
         bRun = true;  
         //接收线程  
         while(true){  
           try{         
                    // Idles until bytes arrive; it exits if the activity was destroyed, and spins
                    // while bRun is false.
                    while(is.available()==0){  
                        if(isDestroyed()) return;  //界面销毁后结束线程
                        while(bRun == false){}  
                    }  
                    // Each burst replaces the previous reply rather than appending to it.
                    smsg = "";   //每次回复重新收集
                     while(true){  
                             num = is.read(buffer);         //读入数据  
                             // read returns -1 at end of stream; throwing here sends that case
                             // into the catch, which ends the thread.
                             if(num < 0) throw new IOException("连接已断开");
                             
                             String s = new String(buffer,0,num,"GB2312");  
                         smsg += s;   //写入接收缓存  
                         // Example: with 1500 bytes pending, the first read takes 1024 and
                         // available() is still above 0, so a second read takes 476 and then the
                         // loop breaks.
                         if(is.available()==0) break;  //短时间没有数据才跳出进行显示  
                     }  
                     //发送显示消息，进行显示刷新  
                    handler.sendMessage(handler.obtainMessage());      
                }catch(IOException e){  
                    //连接已断开：结束线程，下次连接时重新启动
                    bThread = false;
                    return;
                }  
            }    
       }  
   };  

 //消息处理队列
Handler handler =new Handler( ){
	// The handler is created with the activity on the main thread, so this logging runs there.
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		Log.i("MESS",smsg);
	
    }
};



	MenuItem item;
	ImageButton open;
	ImageButton close;
	ImageButton config;

}
