// Sends the browser to the local block page.
window.location.replace("block.html");
