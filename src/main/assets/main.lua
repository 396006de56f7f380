-- The app's Lua side, in short: listen to the device, pick one, send a message once connected.
local ble = false
app.setIsBLE(ble)
app.setISConnectHeartWear(false)
app.setIsConnectingRef(function()
  print("connected")
  app.speakString("4000000040")
end)
app.setIsDisConnectingRef(function() print("disconnected") end)
app.setReadStringRef(function(hex) print("read " .. hex) end)
app.setReadHeartFromWearRef(function(bpm) print("heart rate " .. bpm) end)
app.setReadMapDataRef(function(route) print("route " .. route) end)
print("pick a " .. (ble and "BLE" or "classic") .. " device")
app.showDeviceList()
